/*
 * Server name, address and icon resource id; @Data adds accessors, equals, hashCode and toString.
 */
package app.splash2;

import lombok.Data;

@Data
public class SummaryDataModel {
    
    public String serverName;
    public String serverAddress;
    public int iconResId;

}
