/*
 * A plain data holder for a lock's cards. The list is nested one level down, inside card.data,
 * next to the add flag and the count.
 */
package com.unicom.lock.requestbean;

import java.io.Serializable;
import java.util.List;

/**
 * The RFID cards of a lock, shaped like FingerprintBean: the card list, whether another card may
 * be added ("Y") and the card count shown above the list.
 */
public class RFIDBean {

    /**
     * May be null when the reply has no card object, and then there is no list to read.
     */
    private CardBean card;
    /**
     * Only "Y" allows adding; any other value, null included, does not.
     */
    private String is_add;
    /**
     * An int, so a missing key reads as 0.
     */
    private int card_amount;

    public CardBean getCard() {
        return card;
    }

    public void setCard(CardBean card) {
        this.card = card;
    }

    public String getIs_add() {
        return is_add;
    }

    public void setIs_add(String is_add) {
        this.is_add = is_add;
    }

    public int getCard_amount() {
        return card_amount;
    }

    public void setCard_amount(int card_amount) {
        this.card_amount = card_amount;
    }

    /**
     * A wrapper object whose only content is the list of cards.
     */
    public static class CardBean {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Serializable, because it is passed to RFIDDetailActivity as the "bean" extra.
         * card_loss is "N" for a card in use and "Y" once reported lost; card_last_time is unix
         * seconds as text.
         */
        public static class DataBean implements Serializable {

            private String uid;
            private String card_name;
            private String card_code;
            /**
             * Any value other than "Y", null included, does not mean lost.
             */
            private String card_loss;
            /**
             * In seconds; multiply by 1000 before building a java.util.Date.
             */
            private String card_last_time;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getCard_name() {
                return card_name;
            }

            public void setCard_name(String card_name) {
                this.card_name = card_name;
            }

            public String getCard_code() {
                return card_code;
            }

            public void setCard_code(String card_code) {
                this.card_code = card_code;
            }

            public String getCard_loss() {
                return card_loss;
            }

            public void setCard_loss(String card_loss) {
                this.card_loss = card_loss;
            }

            public String getCard_last_time() {
                return card_last_time;
            }

            public void setCard_last_time(String card_last_time) {
                this.card_last_time = card_last_time;
            }
        }
    }
}
