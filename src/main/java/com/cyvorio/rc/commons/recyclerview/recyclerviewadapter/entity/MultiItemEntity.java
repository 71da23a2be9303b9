package com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.entity;

/**
 * Lets a list hold rows of several layouts, keyed by the returned type.
 */
public interface MultiItemEntity {
  /**
   * The item type
   */
  int getItemType();
}
