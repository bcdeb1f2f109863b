package com.dornetor.pictures.wallpaperhd;

/**
 * Plain holder: settings starts null and count starts at zero.
 */
public class AdState {
    public rizvan settings;
    public long count;
}
