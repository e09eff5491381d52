/*
 * The instance initializer overwrites the inherited message type, title and item type fields.
 */
package com.jalnevo.ynf.message;

/**
 * 组合拼团消息（消息中心分类 2）：与拼团消息同一列表，只是类型、标题不同
 */
public class MedleyGroup extends GroupBuy {
	
	{
		messageType = "2";
		title = "组合拼团";
		itemType = "MedleyGroup";
	}
}
