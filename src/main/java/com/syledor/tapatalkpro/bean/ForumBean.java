/*
 * Lets followed items of different kinds be sorted together by an order the user chose.
 */
package com.syledor.tapatalkpro.bean;

/** Something a user follows that lists in the order the user chose, such as an interest. */
public interface ForumBean {

    int getListOrder();

    void setListOrder(int order);

    /** The key the chosen order is kept under. */
    String getOrderKey();
}
