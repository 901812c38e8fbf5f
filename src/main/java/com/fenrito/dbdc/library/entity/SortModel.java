package com.fenrito.dbdc.library.entity;

/**
 * 用于排序的用户实体类
 */
public class SortModel extends User {
}
