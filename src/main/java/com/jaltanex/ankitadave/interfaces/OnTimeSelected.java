/*
 * The two overloads let one listener take either a rate card or a slot.
 */
package com.jaltanex.ankitadave.interfaces;

import com.jaltanex.ankitadave.models.ArtistConfig;
import com.jaltanex.ankitadave.models.Slots;

/**
 * The booking screen's choice of a call duration or a time slot.
 */
public interface OnTimeSelected {
    void onSelected(ArtistConfig.PrivateVideoCall.Ratecard ratecard);

    void onSelected(Slots slot);
}
