/*
 * Holds the text, font, offset, border and background settings of a label, with defaults set in
 * the constructor, and converts them to and from a flat JSON string. Most setters post an empty
 * message to a Handler after assigning the new value. The flag setters for border, background,
 * underline, frame margin and scale do not post. The handler is never assigned in this class, so
 * no message is sent until package or subclass code sets it.
 */
package com.velravik.map.mark;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字字体属性
 *
 */

public  class FontAttr {
    protected int Color;
    protected String Text;
    protected  Handler handler;
    protected float FontSize;
    protected  String FamilyName;
    protected  int Style;
    protected  int Ox;
    protected  int Oy;
    protected boolean ShowBorder;

    protected  int BorderColor;
    protected  int BorderWidth;
    protected  int BorderAlpha;

    protected  boolean ShowBackground;
    protected  int BgColor;
    protected  int BgAlpha;

    protected  boolean UnderlineText;
    protected  int FrameMargin;
    protected  boolean IsScale;

    /**
     * Fields not set here start at Java defaults: both colors are 0, which as an Android ARGB int
     * is fully transparent; size and offsets are 0; all flags are false. The two strings start
     * empty, so Serialize does not drop their keys.
     */
    public FontAttr()  {
        Text="";
        BorderWidth=1;
        BorderAlpha=255;
        BgAlpha=255;
        FamilyName="";
    }
    public int getColor() {return Color;}

    /**
     * The field is assigned before the message is posted, so a receiver that reads the getters
     * sees the new value.
     */
    public void setColor(int color) {Color = color;
        if(handler!=null){handler.obtainMessage(0,null).sendToTarget();}
    }

    public String getText() {return Text;}

    public void setText(String text) {Text = text;
        if(handler!=null){handler.obtainMessage(0,null).sendToTarget();}
    }

    public float getFontSize() {return FontSize;}

    public void setFontSize(float fontSize) {FontSize = fontSize;
        if(handler!=null){handler.obtainMessage(0,null).sendToTarget();}
    }

    public String getFamilyName() {return FamilyName;}

    public void setFamilyName(String familyName) {FamilyName = familyName;
        if(handler!=null){handler.obtainMessage(0,null).sendToTarget();}
    }

    public int getOx() {return Ox;}

    public void setOx(int ox) {Ox = ox;
        if(handler!=null){handler.obtainMessage(0,null).sendToTarget();}
    }

    public int getOy() {return Oy;}

    public void setOy(int oy) {Oy = oy;
        if(handler!=null){handler.obtainMessage(0,null).sendToTarget();}
    }

    public int getStyle() {return Style;}

    public void setStyle(int style) {Style = style;
        if(handler!=null){handler.obtainMessage(0,null).sendToTarget();}
    }

    public boolean ShowBorder() {return ShowBorder;}

    /**
     * Shares its name with the getter above; this overload sets the flag without posting a
     * message.
     */
    public void ShowBorder(boolean showBorder) {ShowBorder = showBorder;}

    public int getBorderColor() {return BorderColor;}

    public void setBorderColor(int borderColor) {BorderColor = borderColor;
        if(handler!=null){handler.obtainMessage(0,null).sendToTarget();}
    }

    public int getBorderWidth() {return BorderWidth;}

    public void setBorderWidth(int borderWidth) {BorderWidth = borderWidth;
        if(handler!=null){handler.obtainMessage(0,null).sendToTarget();}
    }

    public int getBorderAlpha() {return BorderAlpha;}

    public void setBorderAlpha(int borderAlpha) {BorderAlpha = borderAlpha;
        if(handler!=null){handler.obtainMessage(0,null).sendToTarget();}
    }

    public boolean ShowBackground() {return ShowBackground;}

    public void ShowBackground(boolean showBackground) {ShowBackground = showBackground;}

    public int getBgColor() {return BgColor;}

    public void setBgColor(int bgColor) {BgColor = bgColor;
        if(handler!=null){handler.obtainMessage(0,null).sendToTarget();}
    }

    public int getBgAlpha() {return BgAlpha;}

    public void setBgAlpha(int bgAlpha) {BgAlpha = bgAlpha;
        if(handler!=null){handler.obtainMessage(0,null).sendToTarget();}
    }

    public boolean GetUnderlineText() {return UnderlineText;}

    public void setUnderlineText(boolean underlineText) {UnderlineText = underlineText;}

    public int getFrameMargin() {return FrameMargin;}

    public void setFrameMargin(int frameMargin) {FrameMargin = frameMargin;}

    public boolean isScale() {return IsScale;}

    public void setIsScale(boolean isScale) {IsScale = isScale;}


    /**
     *获取json格式的文本
     * @return
     * @throws JSONException
     */
    protected  String Serialize() throws JSONException {
        // Writes the same 17 keys that DeSerialize reads; the handler is not written. If Text or
        // FamilyName has been set to null, put drops that key and DeSerialize later fails on
        // getString. FontSize widens to double, and a NaN or infinite size makes put throw
        // JSONException.
        JSONObject json = new JSONObject();
        json.put("Color", Color);
        json.put("Text", Text);
        json.put("FontSize", FontSize);
        json.put("FamilyName", FamilyName);
        json.put("Style", Style);
        json.put("Ox", Ox);
        json.put("Oy", Oy);
        json.put("ShowBorder", ShowBorder);
        json.put("BorderColor", BorderColor);
        json.put("BorderWidth", BorderWidth);
        json.put("BorderAlpha", BorderAlpha);
        json.put("ShowBackground", ShowBackground);
        json.put("BgColor", BgColor);
        json.put("BgAlpha", BgAlpha);
        json.put("UnderlineText", UnderlineText);
        json.put("FrameMargin", FrameMargin);
        json.put("IsScale", IsScale);
        return json.toString();
    }

    /**
     * 从json格式的字符串解析
     * @param jsonData
     * @throws JSONException
     */
    protected  void DeSerialize(String jsonData) throws JSONException {
        // A null or empty string leaves every field unchanged.
        if (jsonData == null) return;
        if (jsonData.isEmpty()) return;
        // Otherwise every key is required: a missing or mistyped key throws JSONException, and
        // fields assigned before it keep their new values. Fields are written directly, so no
        // message is posted to the handler.
        JSONObject json = new JSONObject(jsonData);
        Color =json.getInt("Color");
        Text =json.getString("Text");
        // Read as double and narrowed back to float, matching how Serialize widened it.
        FontSize =(float)json.getDouble("FontSize");
        FamilyName =json.getString("FamilyName");
        Style =json.getInt("Style");
        Ox =json.getInt("Ox");
        Oy =json.getInt("Oy");
        ShowBorder = json.getBoolean("ShowBorder");
        BorderColor =json.getInt("BorderColor");
        BorderWidth =json.getInt("BorderWidth");
        BorderAlpha =json.getInt("BorderAlpha");
        ShowBackground = json.getBoolean("ShowBackground");
        BgColor =json.getInt("BgColor");
        BgAlpha =json.getInt("BgAlpha");
        UnderlineText =json.getBoolean("UnderlineText");
        FrameMargin =json.getInt("FrameMargin");
        IsScale =json.getBoolean("IsScale");
    }
}
