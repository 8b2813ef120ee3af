// Stand-in for Facebook Audience Network's Ad (any loaded ad).
package com.facebook.ads;

public interface Ad {
}
