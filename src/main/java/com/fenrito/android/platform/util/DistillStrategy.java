package com.fenrito.android.platform.util;

/**
 * 从实体中提取一个标题字符串的策略，供 {@link StringUtils#distillItemsTitle} 使用
 */
public interface DistillStrategy<T> {

	String getTitle(T entity);
}
