// Stand-in for Facebook Audience Network's AdError. The stand-in ads never fail.
package com.facebook.ads;

public class AdError {
}
