package com.jalvaza.lewan.lib.entity;

import java.io.Serializable;

/**
 * Whether this user has unread replies and praises.
 */
public class NewsStatusEntity implements Serializable {
}
