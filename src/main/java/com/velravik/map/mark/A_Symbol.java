/*
 * Holds the shared state of a map symbol, such as identity, visibility and edit flags, a screen
 * rectangle, map level and scale, and a label object, and converts it to and from a flat JSON
 * string. Setters for type and visibility post an empty message to an Android Handler. setHandler
 * passes that same Handler down to the label object. Serialize and DeSerialize use the same key
 * names, and both store the rectangle and the labels as JSON strings inside the outer object.
 */
package com.velravik.map.mark;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public  abstract class A_Symbol {
    protected String ID;
    protected String Name;
    protected String Code;
    protected SymbolType Type;
    protected boolean Show;
    protected boolean Editable;
    protected boolean Dragable;
    protected int FrameDirection;
    protected boolean ShowMarkLabel;
    protected  String Info;
    protected Object UserData;
    protected Rect Rect;
    protected boolean Select;
    protected int MapLevel;
    protected float MapScale;
    /**
     * Neither Serialize nor DeSerialize touches PloatMapLevel or PloatMapScale, so both keep their
     * current values across a round trip.
     */
    protected int  PloatMapLevel=0;
    protected float  PloatMapScale=0;
    protected SymbolMark MarkLabels;
    /**
     * Null until setHandler is called; while it is null, sendMessage does nothing.
     */
    protected Handler handler;

    public String getID() {return ID; }
    public A_Symbol() {
        // handler is still null at this point, so the label object starts without one; call
        // setHandler afterwards to give both the same Handler.
        MarkLabels=new SymbolMark(handler);
        Editable=true;
        Dragable=true;
    }
    public boolean isSelect() {return Select;}
    public void setSelect(boolean select) {Select = select;}
    public Rect getRect() {return Rect;}
    public void setRect(Rect rect) {Rect = rect;}

    public void setHandler(Handler handler) {
        this.handler = handler;
        // Only the label object held at this moment is updated; a label object passed to
        // setMarkLabels later keeps whatever handler it already has.
        MarkLabels.handler = handler;
    }

    public String getName() {return Name;}

    public void setName(String name) {Name = name;}

    public String getCode() {return Code;}

    public void setCode(String code) {Code = code;}

    public SymbolType getType() {return Type;}

    public void setType(SymbolType type) { Type = type; sendMessage();}

    public boolean getShow() {return Show;}

    public void setShow(boolean show) {Show = show;sendMessage();}

    public int GetFrameDirection() {return FrameDirection;}

    public void setFrameDirection(int frameDirection) {FrameDirection = frameDirection;}

    public boolean GetShowMarkLabel() {return ShowMarkLabel;}

    public void setShowMarkLabel(boolean showMarkLabel) {ShowMarkLabel = showMarkLabel;}

    public SymbolMark getMarkLabels() {return MarkLabels;}

    public void setMarkLabels(SymbolMark markLabels) {MarkLabels = markLabels;}

    public boolean IsEditable() {return Editable;}

    public void setEditable(boolean editable) {Editable = editable;}

    public boolean IsDragable() {return Dragable;}

    public void setDragable(boolean dragable) {Dragable = dragable;}

    public String getInfo() {return Info;}

    public void setInfo(String info) {Info = info;}

    public Object getUserData() {return UserData;}

    public void setUserData(Object userData) {UserData = userData;}

    public int getMapLevel() {return MapLevel;}

    public void setMapLevel(int mapLevel) {MapLevel = mapLevel;}

    public float getMapScale() {return MapScale;}

    public void setMapScale(float mapScale) {MapScale = mapScale;}

    public int getPloatMapLevel() {return PloatMapLevel;}

    public void setPloatMapLevel(int ploatMapLevel) {PloatMapLevel = ploatMapLevel;}

    public float getPloatMapScale() {return PloatMapScale;}

    public void setPloatMapScale(float ploatMapScale) {PloatMapScale = ploatMapScale;}



    /**
     * Posts a message with what 0 and no payload to the handler's own target. In this class only
     * setType and setShow call it; the other setters and DeSerialize change fields without a
     * message.
     */
    protected void sendMessage()
    {
        if(handler!=null){
            handler.obtainMessage(0,null).sendToTarget();
        }
    }
    /**
     * Draws the outline as four separate segments (top, right, bottom, left), each given by four
     * floats, so drawLines receives 16 values. The caller's Paint is left with anti-aliasing
     * switched on.
     */
    public void DrawSblRect(Canvas canvas, Rect rect, Paint pnt)
    {
        pnt.setAntiAlias(true);
        canvas.drawLines( new float[]
                {
                        rect.left, rect.top, rect.right, rect.top,
                        rect.right, rect.top, rect.right, rect.bottom,
                        rect.right, rect.bottom, rect.left, rect.bottom,
                        rect.left, rect.bottom, rect.left, rect.top
                },pnt);
    }

    /**
     * 获取对象的json格式的数据字符串
     * @return
     * @throws JSONException
     */
    public String Serialize() throws JSONException {
        // ID, Code, Type, MarkLabels and Rect must be non-null, or this throws
        // NullPointerException. For a null Name, Info or UserData, put drops the key, and
        // DeSerialize reads it back as null.
        JSONObject json = new JSONObject();
        json.put("ID", ID.toString());
        json.put("Name", Name);
        json.put("Code", Code.toString());
        json.put("Type", Type.toString());
        json.put("Show", Show);
        json.put("Editable", Editable);
        json.put("Dragable", Dragable);
        json.put("FrameDirection", FrameDirection);
        json.put("ShowMarkLabel", ShowMarkLabel);
        json.put("MarkLabels", MarkLabels.Serialize());
        json.put("Info", Info);
        json.put("UserData", UserData);
        JSONObject jsonTmp = new JSONObject();
        jsonTmp.put("Left", Rect.left);
        jsonTmp.put("Right", Rect.right);
        jsonTmp.put("Bottom", Rect.bottom);
        jsonTmp.put("Top", Rect.top);
        // The rectangle is stored as a string holding a JSON object, not as a nested object, which
        // is why DeSerialize parses it a second time.
        json.put("Rect", jsonTmp.toString());
        json.put("Select", Select);
        json.put("MapLevel", MapLevel);
        // MapScale widens to double; a NaN or infinite value makes put throw JSONException.
        json.put("MapScale", MapScale);
        return json.toString();
    }

    /**
     * 从json格式的字符串中进行各个变量的复制。
     * @param jsonData 符合自身格式的json字符串。
     * @throws JSONException
     */
    public void DeSerialize(String jsonData) throws JSONException {
        // Each get call throws JSONException on a missing or mistyped key, and any fields assigned
        // before that point keep their new values. ID is not read, so the object keeps its current
        // ID.
        JSONObject json = new JSONObject(jsonData);
        Name =json.optString("Name", null);
        Code =json.getString("Code");
        // valueOf throws IllegalArgumentException unless the stored text matches a SymbolType
        // constant name.
        Type =SymbolType.valueOf(json.getString("Type"));
        Show =json.getBoolean("Show");
        FrameDirection =json.getInt("FrameDirection");
        ShowMarkLabel =json.getBoolean("ShowMarkLabel");
        // MarkLabels must be non-null here; the existing label object is updated in place rather
        // than replaced.
        MarkLabels.DeSerialize(json.getString("MarkLabels"));
        Editable =json.getBoolean("Editable");
        Dragable =json.getBoolean("Dragable");
        Info =json.optString("Info", null);
        // Returns whatever JSON value was stored, which is not necessarily the same type as the
        // object that was serialized.
        UserData =json.opt("UserData");
        String ssRect=json.getString("Rect");
        JSONObject jsonTmp =new JSONObject(ssRect);
        // A new Rect is built and stored, so a Rect previously returned by getRect is left
        // unchanged.
        Rect rect = new Rect();
        rect.left = jsonTmp.getInt( "Left");
        rect.right = jsonTmp.getInt( "Right");
        rect.top = jsonTmp.getInt( "Top");
        rect.bottom = jsonTmp.getInt( "Bottom");
        this.setRect(rect);
        Select =json.getBoolean("Select");
        MapLevel =json.getInt("MapLevel");
        MapScale =(float)json.getDouble("MapScale");
    }
}
