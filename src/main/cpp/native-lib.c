/*
 * native-lib: the project's own library behind kr.co.zalvizo.seoul_bus.common.Interface.
 * Each URL getter returns <base>/<getter name>/, where <base> is the environment variable
 * SEOUL_BUS_BASE (default http://127.0.0.1:8089, where the fake server of stubs/ listens).
 * The key getters return a fixed test token. No real value is held here.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define TEST_TOKEN "test-token"

static jstring url(JNIEnv *env, const char *name) {
    const char *base = getenv("SEOUL_BUS_BASE");
    char buf[512];
    snprintf(buf, sizeof buf, "%s/%s/", base && *base ? base : "http://127.0.0.1:8089", name);
    return (*env)->NewStringUTF(env, buf);
}

/* m is the JNI-mangled name ("_" written "_1"), n the getter's name */
#define URL(m, n) JNIEXPORT jstring JNICALL Java_kr_co_zalvizo_seoul_1bus_common_Interface_##m(JNIEnv *env, jobject self) \
    { return url(env, n); }
#define KEY(m) JNIEXPORT jstring JNICALL Java_kr_co_zalvizo_seoul_1bus_common_Interface_##m(JNIEnv *env, jobject self) \
    { return (*env)->NewStringUTF(env, TEST_TOKEN); }

KEY(serviceKey)
KEY(SejongServiceKey)
URL(area01, "area01")
URL(area01_101, "area01_01")
URL(area02, "area02")
URL(area02_101, "area02_01")
URL(area02_102, "area02_02")
URL(area03, "area03")
URL(area03_101, "area03_01")
URL(area04, "area04")
URL(area04_101, "area04_01")
URL(area04_102, "area04_02")
URL(area04_103, "area04_03")
URL(area05, "area05")
URL(area06, "area06")
URL(area06_101, "area06_01")
URL(area07, "area07")
URL(area07_101, "area07_01")
URL(area08, "area08")
URL(area08_101, "area08_01")
URL(area09, "area09")
URL(area09_101, "area09_01")
URL(area10, "area10")
URL(area11, "area11")
URL(area116, "area116")
URL(area11_101, "area11_01")
URL(area12, "area12")
URL(area13, "area13")
URL(area14, "area14")
URL(area14_101, "area14_01")
URL(area15, "area15")
URL(area16, "area16")
URL(area17, "area17")
URL(area18, "area18")
URL(area19, "area19")
URL(area19_101, "area19_01")
URL(area19_102, "area19_02")
URL(area20, "area20")
URL(area22, "area22")
URL(area23, "area23")
URL(area23_101, "area23_01")
URL(area24, "area24")
URL(area25, "area25")
URL(area25_101, "area25_01")
URL(area26, "area26")
URL(area28, "area28")
URL(area30, "area30")
URL(area31, "area31")
URL(area31_101, "area31_01")
URL(area32, "area32")
URL(area33, "area33")
URL(area33_101, "area33_01")
URL(area34, "area34")
URL(area35, "area35")
URL(area36, "area36")
URL(area37, "area37")
URL(area38, "area38")
URL(area39, "area39")
URL(area42, "area42")
URL(area43, "area43")
URL(area44, "area44")
URL(area45, "area45")
URL(area46, "area46")
URL(area47, "area47")
URL(area48, "area48")
URL(area49, "area49")
URL(area50, "area50")
URL(area51, "area51")
URL(area54, "area54")
URL(area55, "area55")
URL(area57, "area57")
URL(area58, "area58")
URL(area61, "area61")
URL(area62, "area62")
URL(area63, "area63")
URL(area68, "area68")
URL(commonCall, "commonCall")
URL(TargoCall, "TargoCall")
URL(TSCall, "TSCall")
URL(WeatherApi, "WeatherApi")
URL(CoupangAff, "CoupangAff")
URL(CoupangWidget, "CoupangWidget")
URL(CoupangSub, "CoupangSub")
