package com.google.ads;

/**
 * Stand-in for the old AdMob SDK's AdRequest; ad services are not rebuilt here. It carries nothing.
 */
public class AdRequest {
}
