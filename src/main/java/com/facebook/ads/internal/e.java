package com.facebook.ads.internal;

/**
 * The ad config that the http client hands to the user agent.
 */
public class e {
}
