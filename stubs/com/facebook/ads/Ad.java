// Stand-in for the ad SDK's Ad type: a marker for the ad a listener callback is about.
package com.facebook.ads;

public interface Ad {
}
