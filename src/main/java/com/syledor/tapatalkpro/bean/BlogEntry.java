package com.syledor.tapatalkpro.bean;

/** The blog post itself, as the first row of its detail list, ahead of its comments. */
public class BlogEntry extends BlogItem {
}
