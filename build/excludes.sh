#!/usr/bin/env bash
# Helper for developers: compiles src/main/java (less the given files) with javac and prints the
# files that fail, until what remains compiles. Prints the final exclusion list.
# Usage: build/excludes.sh <classpath file> [build dir]
set -u
root=$(cd "$(dirname "$0")/.." && pwd); cd "$root"
cp=$(cat "$1"):${2:-target}/classes
gen=${2:-target}/generated-sources/r
ex=$(mktemp); : > "$ex"
while :; do
  find src/main/java stubs -name '*.java' 2>/dev/null | grep -vxF -f "$ex" > /tmp/srcs.$$
  find "$gen" -name '*.java' >> /tmp/srcs.$$
  out=$(javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d /tmp/excl-out.$$ -cp "$cp" @/tmp/srcs.$$ 2>&1)
  bad=$(printf '%s\n' "$out" | grep -oE '^src/main/java/[^:]+\.java' | sort -u)
  [ -z "$bad" ] && break
  printf '%s\n' "$bad" >> "$ex"
done
sort "$ex"; rm -rf /tmp/excl-out.$$ /tmp/srcs.$$ "$ex"
