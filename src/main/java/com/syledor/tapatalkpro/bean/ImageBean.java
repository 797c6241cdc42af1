/*
 * Only a public field, which whoever builds the post's content must set.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.imagedownload.TapatalkCustomImageView;

/** An image of a post's content, with the view it is shown in. */
public class ImageBean {

    public TapatalkCustomImageView imageView;
}
