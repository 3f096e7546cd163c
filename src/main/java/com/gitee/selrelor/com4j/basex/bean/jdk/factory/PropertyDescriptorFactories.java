/*
 * Chains several PropertyDescriptorFactory instances into one that returns the first non-null
 * descriptor. The constructor fills two lists: non-standard factories for row types, each added
 * only when ActiveOnClassSupport returns a non-null instance for it, and a built-in list starting
 * with a map factory followed by a field factory. addFirst and add extend only the built-in list.
 * descriptorOf asks the non-standard list before the built-in one, and within each list a factory
 * is consulted only if ActiveOnClassSupport.isActive accepts it for the object.
 */
package com.gitee.selrelor.com4j.basex.bean.jdk.factory;

import com.gitee.selrelor.com4j.basex.annotations.ActiveOnClassSupport;
import com.google.common.collect.ImmutableList;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PropertyDescriptor的工厂类.
 *
 */
public class PropertyDescriptorFactories implements PropertyDescriptorFactory{
	/**
	 * Copy-on-write, so lookups can iterate while add or addFirst inserts; a running loop sees the
	 * list as it was when the loop began.
	 */
	private final List<PropertyDescriptorFactory> builtinDescriptorFactorys;

	/**
	 * Filled only in the constructor, so this plain ArrayList is read but never changed
	 * afterwards.
	 */
	private final List<PropertyDescriptorFactory> nostandardDescriptorFactorys
		= new ArrayList<PropertyDescriptorFactory>();

	@SuppressWarnings("unchecked")
	public PropertyDescriptorFactories(){
		builtinDescriptorFactorys=new CopyOnWriteArrayList<PropertyDescriptorFactory>(ImmutableList.of(
				new MapDescriptorFactory()
				, new FieldDescriptorFactory()
			));
		for(Class<? extends PropertyDescriptorFactory> clazz
				:Arrays.asList(UnnameRowDescriptorFactory.class, BaseRowDescriptorFactory.class)){
			PropertyDescriptorFactory instance=ActiveOnClassSupport.createInstanceIfActiveClassPresent(clazz);
			if(instance!=null){
				nostandardDescriptorFactorys.add(instance);
			}
		}
	}

	/**
	 * 向头部添加扩展.
	 *
	 * @param element 扩展对象
	 */
	public void addFirst(final PropertyDescriptorFactory element){
		if(element != null){
			synchronized(this){
				// Index 0 makes element be consulted before the map and field factories and before
				// any earlier extension; null elements are ignored.
				builtinDescriptorFactorys.add(0,element);
			}
		}
	}

	/**
	 * 向尾部添加扩展.
	 *
	 * @param element 扩展对象
	 */
	public void add(final PropertyDescriptorFactory element){
		if(element != null){
			synchronized(this){
				builtinDescriptorFactorys.add(element);
			}
		}
	}

	@Override
	public PropertyDescriptor descriptorOf(Object object, String propertyName)
			throws IntrospectionException {
		PropertyDescriptor descriptor=nostandardDescriptorOf(object, propertyName);
		if(descriptor!=null){
			return descriptor;
		}
		return builtinDescriptorOf(object, propertyName);
	}

	/**
	 * 创建非标准属性（Map,自定义类型等）PropertyDescriptor实例.
	 *
	 * @param object bean实例
	 * @param propertyName 属性名称
	 * @return PropertyDescriptor实例
	 * @throws IntrospectionException IntrospectionException
	 */
	public PropertyDescriptor nostandardDescriptorOf(Object object, String propertyName)
			throws IntrospectionException {
		PropertyDescriptor descriptor=null;
		// UnnameRow's factory is tried before the BaseRow one, so an object both accept gets the
		// first one's descriptor.
		for(PropertyDescriptorFactory factory:this.nostandardDescriptorFactorys){
			if(ActiveOnClassSupport.isActive(factory.getClass(), object)){
				descriptor=factory.descriptorOf(object, propertyName);
				if(descriptor!=null){
					return descriptor;
				}
			}
		}
		return null;
	}

	/**
	 * 创建标准属性PropertyDescriptor实例.
	 *
	 * @param bean bean实例
	 * @param propertyName 属性名称
	 * @return PropertyDescriptor实例
	 * @throws IntrospectionException IntrospectionException
	 */
	public PropertyDescriptor builtinDescriptorOf(Object bean, String propertyName)
			throws IntrospectionException{
		PropertyDescriptor descriptor=null;
		// Same first-non-null rule; returns null when no active factory knows the name.
		for(PropertyDescriptorFactory factory:this.builtinDescriptorFactorys){
			if(ActiveOnClassSupport.isActive(factory.getClass(), bean)){
				descriptor=factory.descriptorOf(bean, propertyName);
				if(descriptor!=null){
					return descriptor;
				}
			}
		}
		return null;
	}
}
