/*
 * Public-field holder grouping image items under one bucket id and name.
 */
package com.fenrito.dbdc.library.entity;

import java.util.List;

/**
 * 相册对象
 * 
 */
public class ImageSet {

	public int count=0;
	
	public String bucketId;
	
	public String bucketName;

	/**相册中的图片**/
	public List<ImageItem> imageList;
	
}
