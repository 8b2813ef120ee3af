// Stand-in for the AdColony SDK's AdColonyAd (a video ad).
package com.jirbo.adcolony;

public class AdColonyAd {
}
