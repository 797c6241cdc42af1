package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** The base of the items that lists hold beside their data rows. */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
