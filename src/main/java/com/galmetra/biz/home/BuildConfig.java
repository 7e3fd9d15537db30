package com.galmetra.biz.home;

/**
 * The home module's build configuration (the test environment's hosts).
 */
public final class BuildConfig {
    public static final String BASE_WEB_URL_TEST = "https://test.learning.example";
    public static final String BASE_API_URL_TEST = "https://test.learning.example/api";
}
