/*
 * Carries the ad and screen settings as one Gson-mapped object. The tests store it as JSON in
 * preferences and publish it remotely inside AdState with a timestamp.
 */
package com.dornetor.pictures.wallpaperhd;

// Field names must match the JSON keys read by Gson.
public class AdConfig {
    public String close;
    public long editorial;
    public long explosive;
    public String irvine;
    public long laptop;
    public long levitra;
    public String naasih;
    public String netware11;
    public String netware12;
    public String netware21;
    public String netware22;
    public String netware31;
    public String netware32;
    public String netware41;
    public String netware42;
    public long praver;
    public String schooling;
}
