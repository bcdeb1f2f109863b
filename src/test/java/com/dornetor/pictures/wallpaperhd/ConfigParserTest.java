/*
 * Checks how ConfigParser splits a placement string into six numbers, a network and a unit id.
 * Spaces are stripped and the network is lowercased. A malformed string leaves zeros and an empty
 * network, and the fifth value is raised to at least one.
 */
package com.dornetor.pictures.wallpaperhd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigParserTest {

    @Test
    public void readsEightFieldsWithoutSpacesAndLowercasesTheNetwork() {
        ConfigParser placement = new ConfigParser("5, 3,2000,1,3,80, AdMob ,unit-1");
        assertEquals(5, placement.firstValue);
        assertEquals(3, placement.secondValue);
        assertEquals(2000, placement.thirdValue);
        assertEquals(1, placement.fourthValue);
        assertEquals(3, placement.fifthValue);
        assertEquals(80, placement.sixthValue);
        assertEquals("admob", placement.seventhText);
        assertEquals("unit-1", placement.eighthText);
    }

    @Test
    public void fewerThanEightFieldsOrANonNumericNumberMeanNoAd() {
        // Covers an empty string, seven fields, and non-numeric or empty number fields; any of
        // these leaves the whole placement empty rather than partly parsed.
        for (String broken : new String[] {"", "5,3,0,0,1,1000,admob", "5,x,0,0,1,1000,admob,unit",
                "5,3,0,x,1,1000,admob,unit", "5,3,0,0,x,1000,admob,unit", "5,3,0,0,1,,admob,unit"}) {
            ConfigParser placement = new ConfigParser(broken);
            assertEquals(broken, 0, placement.firstValue);
            assertEquals(broken, 0, placement.secondValue);
            assertEquals(broken, "", placement.seventhText);
        }
    }

    @Test
    public void cycleBelowOneBecomesOne() {
        // -5 is raised to 1, the lowest cycle allowed.
        assertEquals(1, new ConfigParser("5,3,0,0,-5,1000,admob,unit").fifthValue);
    }
}
