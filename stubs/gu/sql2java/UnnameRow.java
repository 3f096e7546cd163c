// Stand-in (stubs/) for sql2java's row of no named table, which can't be had here.
package gu.sql2java;

/**
 * 没有对应表名的记录对象
 */
public abstract class UnnameRow extends BaseRow {
}
