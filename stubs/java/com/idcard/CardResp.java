/*
 * Stand-in for the ID-card reader's result (com.idcard, not served by any registry): read from
 * JSON by Gson, e.g. {"cardNumber":"..."}.
 */
package com.idcard;

public class CardResp {
    private String cardNumber;

    public String getCardNumber() {
        return cardNumber;
    }
}
