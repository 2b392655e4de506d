/*
 * Holds up to eight text labels, one per position around a symbol, each a FontAttr sharing this
 * mark's Handler. Each setter stores a fresh copy of the given FontAttr and then posts message 0
 * to the handler. Each getter returns null for an unset position and otherwise hands the shared
 * handler to a label that lacks one. Serialize writes every position as the label's own JSON
 * string, or an empty string when unset, and DeSerialize reads the eight strings back into new or
 * existing labels.
 */
package com.velravik.map.mark;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *描述：标注标绘
 */
public class SymbolMark
{
	/**
	 * Shared with every label set or read through this mark; the setters need it to be non-null
	 * because they post a message with it.
	 */
	protected Handler handler;
	protected FontAttr _Top;
	protected FontAttr _Right;
	protected FontAttr _Bottom;
	protected FontAttr _Left;
	protected FontAttr _TopLeft;
	protected FontAttr _TopRight;
	protected FontAttr _BottomRight;
	protected FontAttr _BottomLeft;

	/**
	 *构造器
	 *@param handler 消息容器
	 */
	public SymbolMark(Handler handler)
	{
		this.handler=handler;
	}

	/**
	  * 上部标注
	 */
	public FontAttr Top()
	{
		// An unset position gives null; a label whose handler is still null gets this mark's
		// handler the first time it is read.
		if(_Top==null)
		{
			return null;
		}
		else
		{
			if(_Top.handler==null)
			{
				_Top.handler=handler;
			}
			return _Top;
		}
	}
	public void Top(FontAttr fontAttr)
	{
		// The caller's object also gets this handler before its fields are copied into a new
		// FontAttr, so reassigning a field on the argument later does not change the stored label.
		fontAttr.handler=handler;
		_Top=new FontAttr();
		SetData(_Top,fontAttr);
		// Message 0 with no object is posted after the copy, so a receiver that reads Top() sees
		// the new label; the other seven setters work the same way.
		handler.obtainMessage(0,null).sendToTarget();
	}

	/**
	 * 右侧标注
	 */
	public FontAttr Right()
	{
		if(_Right==null)
		{
			return null;
		}
		else
		{
			if(_Right.handler==null)
			{
				_Right.handler=handler;
			}
			return _Right;
		}
	}
	public void Right(FontAttr fontAttr)
	{
		fontAttr.handler=handler;
		_Right=new FontAttr();
		SetData(_Right,fontAttr);
		handler.obtainMessage(0,null).sendToTarget();
	}

	/**
	 * 底部标注
	 */
	public FontAttr Bottom()
	{
		if(_Bottom==null)
		{
			return null;
		}
		else
		{
			if(_Bottom.handler==null)
			{
				_Bottom.handler=handler;
			}
			return _Bottom;
		}
	}
	public void Bottom(FontAttr fontAttr)
	{
		fontAttr.handler=handler;
		_Bottom=new FontAttr();
		SetData(_Bottom,fontAttr);
		handler.obtainMessage(0,null).sendToTarget();
	}

	/**
	 * 左侧标注
	 */
	public FontAttr Left()
	{
		if(_Left==null)
		{
			return null;
		}
		else
		{
			if(_Left.handler==null)
			{
				_Left.handler=handler;
			}
			return _Left;
		}
	}
	public void Left(FontAttr fontAttr)
	{
		fontAttr.handler=handler;
		_Left=new FontAttr();
		SetData(_Left,fontAttr);
		handler.obtainMessage(0,null).sendToTarget();
	}

	/**
	 * 左上标注
	 */
	public FontAttr TopLeft()
	{
		if(_TopLeft==null)
		{
			return null;
		}
		else
		{
			if(_TopLeft.handler==null)
			{
				_TopLeft.handler=handler;
			}
			return _TopLeft;
		}
	}
	public void TopLeft(FontAttr fontAttr)
	{
		fontAttr.handler=handler;
		_TopLeft=new FontAttr();
		SetData(_TopLeft,fontAttr);
		handler.obtainMessage(0,null).sendToTarget();
	}

	/**
	 * 右上标注
	 */
	public FontAttr TopRight()
	{
		if(_TopRight==null)
		{
			return null;
		}
		else
		{
			if(_TopRight.handler==null)
			{
				_TopRight.handler=handler;
			}
			return _TopRight;
		}
	}
	public void TopRight(FontAttr fontAttr)
	{
		fontAttr.handler=handler;
		_TopRight=new FontAttr();
		SetData(_TopRight,fontAttr);
		handler.obtainMessage(0,null).sendToTarget();
	}

	/**
	 * 右下标注
	 */
	public FontAttr BottomRight()
	{
		if(_BottomRight==null)
		{
			return null;
		}
		else
		{
			if(_BottomRight.handler==null)
			{
				_BottomRight.handler=handler;
			}
			return _BottomRight;
		}
	}
	public void BottomRight(FontAttr fontAttr)
	{
		fontAttr.handler=handler;
		_BottomRight=new FontAttr();
		SetData(_BottomRight,fontAttr);
		handler.obtainMessage(0,null).sendToTarget();
	}

	/**
	 * 左下标注
	 */
	public FontAttr BottomLeft()
	{
		if(_BottomLeft==null)
		{
			return null;
		}
		else
		{
			if(_BottomLeft.handler==null)
			{
				_BottomLeft.handler=handler;
			}
			return _BottomLeft;
		}
	}
	public void BottomLeft(FontAttr fontAttr)
	{
		fontAttr.handler=handler;
		_BottomLeft=new FontAttr();
		SetData(_BottomLeft,fontAttr);
		handler.obtainMessage(0,null).sendToTarget();
	}

	/**
	 *设置数据
	 *@param fAttr1 要设置的字体属性
	 *@param fAttr2 借鉴的字体属性
	 */
	private void SetData(FontAttr fAttr1,FontAttr fAttr2)
	{
		// Copies field by field; a field added to FontAttr but not listed here is dropped by every
		// setter.
		fAttr1.BgAlpha=fAttr2.BgAlpha;
		fAttr1.BgColor=fAttr2.BgColor;
		fAttr1.BorderAlpha=fAttr2.BorderAlpha;
		fAttr1.BorderColor=fAttr2.BorderColor;
		fAttr1.BorderWidth= fAttr2.BorderWidth;
		fAttr1.Color=fAttr2.Color;
		fAttr1.FamilyName=fAttr2.FamilyName;
		fAttr1.FontSize=fAttr2.FontSize;
		fAttr1.FrameMargin=fAttr2.FrameMargin;
		fAttr1.handler=fAttr2.handler;
		fAttr1.Ox=fAttr2.Ox;
		fAttr1.Oy=fAttr2.Oy;
		fAttr1.ShowBackground=fAttr2.ShowBackground;
		fAttr1.ShowBorder=fAttr2.ShowBorder;
		fAttr1.Style=fAttr2.Style;
		fAttr1.Text=fAttr2.Text;
		fAttr1.UnderlineText=fAttr2.UnderlineText;
		fAttr1.IsScale=fAttr2.IsScale;
	}

	/**
	 *序列化
	 */
	protected String Serialize() throws JSONException
	{
		JSONObject json=new JSONObject();
		// A position that was never set is written as an empty string.
		json.put("Top",Serialize(_Top));
		json.put("Right", Serialize(_Right));
		json.put("Bottom", Serialize(_Bottom));
		json.put("Left", Serialize(_Left));
		json.put("TopLeft", Serialize(_TopLeft));
		json.put("TopRight", Serialize(_TopRight));
		json.put("BottomRight", Serialize(_BottomRight));
		json.put("BottomLeft",Serialize(_BottomLeft));
		return json.toString();}

	/**
	 * Keeping every key present lets DeSerialize read all eight with getString, which throws
	 * JSONException on a missing key.
	 */
	private static String Serialize(FontAttr fontAttr) throws JSONException
	{
		return fontAttr==null ? "" : fontAttr.Serialize();
	}

	/**
	 *反序列化
	 */
	protected void DeSerialize(String jsonData)  throws JSONException
	{
		JSONObject json=new JSONObject(jsonData);

		// Existing FontAttr objects are filled in place and missing ones are created; an empty
		// string leaves its position as it was.
		String Top=json.getString("Top");
		// Each result is assigned back, since a null position may come back as a new object.
		_Top=DeSerialize(_Top,Top);
		String Right=json.getString("Right");
		_Right=DeSerialize(_Right,Right);
		String Bottom=json.getString("Bottom");
		_Bottom=DeSerialize(_Bottom,Bottom);
		String Left=json.getString("Left");
		_Left=DeSerialize(_Left,Left);
		String TopLeft=json.getString("TopLeft");
		_TopLeft=DeSerialize(_TopLeft,TopLeft);
		String TopRight=json.getString("TopRight");
		_TopRight=DeSerialize(_TopRight,TopRight);
		String BottomRight=json.getString("BottomRight");
		_BottomRight=DeSerialize(_BottomRight,BottomRight);
		String BottomLeft=json.getString("BottomLeft");
		_BottomLeft=DeSerialize(_BottomLeft,BottomLeft);
	}

	private static FontAttr DeSerialize(FontAttr fontAttr,String jsonData) throws JSONException
	{
		// A new FontAttr is made only for a non-empty string; when one already exists, its
		// DeSerialize is called with the string as given, empty or not.
		if(fontAttr==null&&jsonData.length()>0)
		{
			fontAttr=new FontAttr();
		}
		if(fontAttr!=null)
		{
			fontAttr.DeSerialize(jsonData);
		}
		return fontAttr;
	}

}
