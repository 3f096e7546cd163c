package com.gitee.selrelor.com4j.basex.bean.jdk.factory;

import com.gitee.selrelor.com4j.basex.annotations.ActiveOnClass;

import gu.sql2java.UnnameRow;

/**
 * UnnameRow类型属性的PropertyDescriptor工厂.
 *
 */
@ActiveOnClass({UnnameRow.class})
public class UnnameRowDescriptorFactory extends BaseRowDescriptorFactory {
}
