package com.galvaza.wisdom.base.volleyext;

/**
 * 请求完成后接口，用于返回数据 通过泛型，对不同的javabean进行处理
 */
public interface OnLoadFinishListener<T> {

	/**
	 * 获取到返回数据
	 * 
	 * @param object
	 *            返回的依赖Object对象
	 */
	public void onLoadComplete(T object);

}
