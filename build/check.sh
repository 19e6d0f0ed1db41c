#!/usr/bin/env bash
# Developer's helper: compiles the whole tree (every first-commit file, excluded or not, with stubs/)
# with javac and prints only the errors in the files under the given paths.
# Usage: build/check.sh <build dir> <path> [path ...]
# Run build/aapt.sh <build dir> first (and again after a resource changes) so that R is current.
set -u
root=$(cd "$(dirname "$0")/.." && pwd); cd "$root"
bd=$1; shift
[ -s "$bd/cp.txt" ] || mvn -q dependency:build-classpath -Dmdep.outputFile="$bd/cp.txt" -Dmdep.includeScope=test >/dev/null
srcs=$(mktemp)
find src/main/java stubs "$bd/generated-sources/r" -name '*.java' 2>/dev/null > "$srcs"
out=$(javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d "$bd/check-out" -cp "$(cat "$bd/cp.txt"):$bd/classes" @"$srcs" 2>&1)
rm -f "$srcs"
pat=$(printf '%s\n' "$@" | sed 's#/*$##; s#[.]#\\.#g' | paste -sd'|' -)
printf '%s\n' "$out" | awk -v pat="^($pat)" '/^[^ ].*\.java:[0-9]+: (error|warning)/ { keep = ($0 ~ pat) } keep'
n=$(printf '%s\n' "$out" | grep -E "^($pat)[^:]*:[0-9]+: error" | wc -l)
echo "errors in the given paths: $n"
