/*
 * Splits a comma-separated string into six whole numbers and two text values, with spaces removed
 * from each piece. If there are fewer than eight pieces, or any of the first six fails to parse as
 * a long, every number stays 0 and both texts stay empty. Otherwise the pieces are read in order
 * and the fifth number is raised to at least 1.
 */
package com.dornetor.pictures.wallpaperhd;

public class ConfigParser {

    long firstValue;
    long secondValue;
    long thirdValue;
    long fourthValue;
    long fifthValue;
    long sixthValue;
    String seventhText;
    String eighthText;

    public ConfigParser(String encoded)
    {
        // The default split drops trailing empty strings, so "1,2,3,4,5,6,a," yields only seven
        // pieces and falls to the defaults. Pieces after the eighth are ignored.
        String[] values = encoded.split(",");

        if (values.length > 7)
        {
            // Fields 0 to 5 must parse as longs. Otherwise all values are reset to the defaults.
            if (!isNumeric(values[0].replace(" ","")) ||
                    !isNumeric(values[1].replace(" ","")) ||
                    !isNumeric(values[2].replace(" ","")) ||
                    !isNumeric(values[3].replace(" ","")) ||
                    !isNumeric(values[4].replace(" ","")) ||
                    !isNumeric(values[5].replace(" ",""))) {
                firstValue = 0;
                secondValue = 0;
                thirdValue = 0;
                fourthValue = 0;
                fifthValue = 0;
                sixthValue = 0;
                seventhText = "";
                eighthText = "";
            }
            else
            {
                firstValue = Long.parseLong(values[0].replace(" ",""));
                secondValue = Long.parseLong(values[1].replace(" ",""));
                thirdValue = Long.parseLong(values[2].replace(" ",""));
                fourthValue = Long.parseLong(values[3].replace(" ",""));
                fifthValue = Long.parseLong(values[4].replace(" ",""));
                // For example, a fifth piece of "-3" or "0" is stored as 1.
                if (fifthValue < 1) fifthValue = 1; // At least 1
                sixthValue = Long.parseLong(values[5].replace(" ",""));
                // Only the seventh text is lowercased. The eighth keeps its case.
                seventhText = values[6].replace(" ","").toLowerCase();
                eighthText = values[7].replace(" ","");
            }
        }
        else
        {
            // Fewer than eight pieces gives the same defaults as a non-numeric piece.
            firstValue = 0;
            secondValue = 0;
            thirdValue = 0;
            fourthValue = 0;
            fifthValue = 0;
            sixthValue = 0;
            seventhText = "";
            eighthText = "";
        }
    }

    /**
     * True only when Long.parseLong accepts s. "+5" and "-5" pass, but "1.5", an empty string or a
     * value beyond the long range return false.
     */
    public boolean isNumeric(String s) {
        try {
            Long.parseLong(s);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }
}
