// Stand-in for the ad SDK's AdError: the error handed to onError when no ad can be had.
package com.facebook.ads;

public class AdError {
}
