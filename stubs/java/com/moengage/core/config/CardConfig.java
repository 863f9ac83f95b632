// Stand-in for the MoEngage SDK (not served): the settings of the SDK's inbox cards.
package com.moengage.core.config;

public class CardConfig {
    public String cardsDateFormat;
    public int cardPlaceHolderImage = -1;
    public int inboxEmptyImage = -1;
}
