package app.soap.mapper;

import app.api.TimeValue;

public class ColorMapper {

    public final Object map(Object source) {
        // Other inputs throw IllegalArgumentException; non-numeric argb text makes parseLong
        // throw.
        if(source instanceof g2.i_2) {
            g2.i_2 soapObject = (g2.i_2) source;
            return new TimeValue(
                    Long.parseLong(soapObject.v("argb").toString())
            );
        } else {
            throw new IllegalArgumentException();
        }
    }
}
