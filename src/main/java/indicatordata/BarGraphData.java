/*
 * Adds bar-specific colours to the shared indicator settings; BGT has a getter only, so it stays 0
 * unless the field is assigned directly.
 */
package indicatordata;

/**
 * A bar graph indicator: besides the zone colours, the bar background, low limit and hand colours
 * and the background type.
 */
public class BarGraphData extends IndicatorData {
    /**
     * Colours are packed color ints, like those of IndicatorData.
     */
    public int bbcColor;
    public int llcColor;
    public int hcColor;
    /**
     * The background type, readable through getBGT.
     */
    public int BGT;

    public int getBbcColor() {
        return bbcColor;
    }

    public void setBbcColor(int bbcColor) {
        this.bbcColor = bbcColor;
    }

    public int getLlcColor() {
        return llcColor;
    }

    public void setLlcColor(int llcColor) {
        this.llcColor = llcColor;
    }

    public int getHcColor() {
        return hcColor;
    }

    public void setHcColor(int hcColor) {
        this.hcColor = hcColor;
    }

    public int getBGT() {
        return BGT;
    }
}
