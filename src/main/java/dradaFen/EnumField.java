/*
 * Two-way lookup between enum descriptor names and integer values; createHashValue keeps the two
 * maps in step.
 */
package dradaFen;

import java.util.HashMap;
import java.util.Map;

public class EnumField {
	protected String enumName = "";
	protected String enumType = "";
	protected HashMap<String,Integer> m_mapStringToIntValues = new HashMap<String,Integer>();
	protected HashMap<Integer,String> m_mapIntToStringValues = new HashMap<Integer,String>();
	public EnumField(){};
	/**
	 * Copies the name, the type and every pair from the source's name-to-value map through
	 * createHashValue, so both maps are rebuilt rather than shared.
	 */
	public EnumField(EnumField srcEnumField){
		enumName = srcEnumField.getEnumName();
		enumType = srcEnumField.getEnumType();
	
		HashMap<String,Integer> map = srcEnumField.getDescriptorMap();
		for (Map.Entry<String, Integer> entry : map.entrySet()){
			String key = entry.getKey();
			Integer value = entry.getValue();
			createHashValue(key, value);
		}
	}
	public String getEnumType(){
		return enumType;
	}
	public void init(String enumName, String enumType){
		this.enumName = enumName;
		this.enumType = enumType;
	}
	public int getValue(String value){
		return m_mapStringToIntValues.get(value);
	}
	/**
	 * A repeated key or value overwrites the earlier entry in one map only: adding A=1 then B=1
	 * leaves A still mapped to 1, while 1 now maps back to B.
	 */
	public void createHashValue(String key, int value){
		
		m_mapStringToIntValues.put(key, value);
		m_mapIntToStringValues.put(value, key);
	}
	public HashMap<String,Integer> getDescriptorMap(){
		return m_mapStringToIntValues;
	}
	public HashMap<Integer,String> getValuesMap(){
		return m_mapIntToStringValues;
	}

	public String getDescriptorString(int value){
		return m_mapIntToStringValues.get(value);
	}
	/**
	 * Unboxing the map result throws NullPointerException for an unknown descriptor; getValue
	 * behaves the same way.
	 */
	public int getDescriptorValue(String desc){
		return m_mapStringToIntValues.get(desc);
	}
	
	public String getEnumName(){
		return enumName;
	}

}
