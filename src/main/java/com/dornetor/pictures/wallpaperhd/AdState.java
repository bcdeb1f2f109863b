package com.dornetor.pictures.wallpaperhd;

/**
 * Plain holder: karun starts null and gaming starts at zero.
 */
public class AdState {
    public AdConfig karun;
    public long gaming;
}
