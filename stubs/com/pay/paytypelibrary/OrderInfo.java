/* Plain stand-in for the pay-type library's cashier result (see PayUtil). */
package com.pay.paytypelibrary;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    public String tokenId;
    public String tradeNo;
    public String sandTn;
    public String tradeUrl;
    public String wxAppId;
    public String ghOriId;
    public String pathUrl;
    public String miniProgramType;
}
