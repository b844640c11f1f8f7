package cn.pelvodex.eiyehd.entities;

/**
 * Notice shown after init; InitResult holds it (getInitNotice/setInitNotice). Nothing reads its
 * content yet.
 */
public class InitNotice {
}
