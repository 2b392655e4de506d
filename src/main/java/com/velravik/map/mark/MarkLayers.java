package com.velravik.map.mark;

import android.os.Handler;

import com.velravik.map.internals.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkLayers {
	/**
	 * _LayerMap keys layers by name; _LayerList keeps append order for Serialize and
	 * GetLayer(int).
	 */
	private Map<String, MarkLayer> _LayerMap = null;
	private List<MarkLayer> _LayerList = null;
	private String WorkLayerName = "";
	private Handler pHandler = null;
	private Core core;
	private MarkManager markManager;
	
	public MarkLayers(Handler pHandler, Core core, MarkManager markManager) {
		this.pHandler = pHandler;
		_LayerMap = new Hashtable<String, MarkLayer>();
		_LayerList = new ArrayList<MarkLayer>();
		this.core = core;
		this.markManager = markManager;
		
		// Creates the default WorkLayer, so a new instance always holds one layer.
		GetWorkLayer();
	}
	
	// 获取工作图层
	public MarkLayer GetWorkLayer() {
		// == compares references; it matches only the initial literal, since ActiveWorkLayer
		// stores only non-blank names.
		if (WorkLayerName == "") {
			if (_LayerList.size() > 0)
				return _LayerList.get(0);
			else
				return Append("WorkLayer");
		} else {
			// If the active layer was removed, the layer named WorkLayer stands in for it, appended
			// once, while WorkLayerName keeps the old name.
			if (_LayerMap.containsKey(WorkLayerName))
				return _LayerMap.get(WorkLayerName);
			else if (_LayerMap.containsKey("WorkLayer"))
				return _LayerMap.get("WorkLayer");
			else
				return Append("WorkLayer");
		}
	}

	// 激活工作图层
	public boolean ActiveWorkLayer(String layerName, boolean append) {
		if (layerName == null || layerName.trim().length() == 0)
			return false;
		boolean ret = true;
		if (_LayerMap.containsKey(layerName)) {
			WorkLayerName = layerName;			
		} else {
			if (!append)
				return false;
			else {
				if (Append(layerName) != null) {
					WorkLayerName = layerName;
				} else
					return false;
			}
		}
		return ret;
	}
	
	// 获取图层数目
	// Counts the list, which GetLayer(int) reads, so a name appended twice counts twice.
	public int GetCount() {
		return _LayerList.size();
	}
	
	// 获取所有图层
	public List<MarkLayer> GetAllLayer() {
		return _LayerList;
	}
	
	// 获取图层
	public MarkLayer GetLayer(int index) {
		return _LayerList.get(index);
	}
	
	// 获取图层
	public MarkLayer GetLayer(String name) {
		return _LayerMap.get(name);
	
	}
	
	// 添加图层
	public MarkLayer Append(String name) {
		if (_LayerMap == null)
			return null;
	
		MarkLayer layer = new MarkLayer(pHandler, core, markManager);
		layer.setLayerName(name);
		
		// A name already in the map is replaced there but added again to the list, which GetCount
		// counts.
		_LayerMap.put(name,layer);
		if (_LayerList != null) {
			_LayerList.add(layer);
		}

		return layer;
	}
	
	// 添加图层
	public void Append(MarkLayer markLayer){
		_LayerMap.put(markLayer.getLayerName(), markLayer);
		if(_LayerList != null)
		{
			_LayerList.add(markLayer);
		}
	}
	
	// 移除图层，根据名称 
	public void RemoveLayer(String name) {
		if(_LayerMap.containsKey(name))
		{
			// Removing the active layer makes the next GetWorkLayer create a new one. The layer's
			// symbols stay in the manager's draw list.
			_LayerMap.remove(name);
		}
		
		if(_LayerList != null)
		{
			for(int i=0;i<_LayerList.size();++i)
			{
				if(_LayerList.get(i).getLayerName().equals(name) )
				{
					_LayerList.remove(i);
					break;
				}
			}
		}
		
		pHandler.obtainMessage(0, null).sendToTarget();
	}
	
	//移除所有图层
	public void RemoveAllLayer(){
		// Every symbol also stays in the manager's draw list.
		if(_LayerMap != null)
		{
			_LayerMap.clear();
		}
		if(_LayerList != null)
		{
			_LayerList.clear();
		}
		
		pHandler.obtainMessage(0, null).sendToTarget();
	}
	
	public String Serialize() throws JSONException {
		JSONObject json = new JSONObject();
		JSONArray layerMembers = new JSONArray();
		JSONObject layer = null;
		for (int i = 0; i < _LayerList.size(); ++i) {
			layer = new JSONObject();
			layer.put("layer", _LayerList.get(i).Serialize());
			layerMembers.put(layer);
		}
		json.put("layers", layerMembers);
		return json.toString();
	}
	
	public void DeSerialize(String jsonData) throws JSONException {
		JSONObject json = new JSONObject(jsonData);
		// A saved layer takes the place of the one with its name, such as the constructor's
		// WorkLayer, in both the map and the list; other layers are appended.
		JSONArray layerMembers = (JSONArray)json.get("layers");
		JSONObject layerMember = null;
		String layerJson;
		MarkLayer layer = null;
		for (int i = 0; i < layerMembers.length(); ++i) {
			layerMember = (JSONObject)layerMembers.get(i);
			layerJson = layerMember.getString("layer");
			
			layer = new MarkLayer(pHandler, core, markManager);
			// Each layer's symbols reach the shared draw list through MarkLayer.AddSymbol during
			// this call.
			layer.DeSerialize(layerJson);
			
			MarkLayer present = _LayerMap.get(layer.getLayerName());
			if (present != null) {
				_LayerList.set(_LayerList.indexOf(present), layer);
				_LayerMap.put(layer.getLayerName(), layer);
			} else {
				Append(layer);
			}
		}
	}
}
