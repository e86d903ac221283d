/*
 * Builds, on every call, a new list of four fixed categories with ids 1 to 4 in that order,
 * without any network or storage access.
 */
package com.sydeno.service;

import com.sydeno.po.CatPO;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类的操作类
 */
public class CategoryDao {

	/**
	 * 返回所有的分类
	 * @return
	 */
	public List<CatPO> findCategoryList(){
		List<CatPO> catList=new ArrayList<CatPO>();
		CatPO po=new CatPO();
		po.setId(1);
		po.setCatName("月饼");
		catList.add(po);
		CatPO po1=new CatPO();
		po1.setId(2);
		po1.setCatName("蛋糕");
		catList.add(po1);
		CatPO po2=new CatPO();
		po2.setId(3);
		po2.setCatName("优惠劵");
		catList.add(po2);
		CatPO po3=new CatPO();
		po3.setId(4);
		po3.setCatName("冰淇淋");
		catList.add(po3);
		return catList;
	}
}
