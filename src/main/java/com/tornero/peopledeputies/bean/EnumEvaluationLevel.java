/*
 * Maps each evaluation level code to its display label and icon resource, and turns a numeric code
 * from data back into a level with valueOf(int).
 */
package com.tornero.peopledeputies.bean;

import com.tornero.peopledeputies.R;

/**
 * 评价等级
 */

public enum EnumEvaluationLevel {

    /**
     * Codes are powers of two (0, 1, 2, 4, 8), so they do not match the constants' ordinals.
     */
    Unknown(0, "待认定", R.mipmap.ic_waiting),
    Excellent(1,"优秀",R.mipmap.ic_good),
    Good(2,"称职",R.mipmap.ic_competent),
    Normal(4, "基本称职", R.mipmap.ic_qualified),
    Disqualified(8, "不称职", R.mipmap.ic_incompetent);

    private int type;
    private String name;

    private int imgResId;

    EnumEvaluationLevel(int type, String name,int imgResId){
        this.type=type;
        this.name=name;
        this.imgResId = imgResId;
    }


    /**
     * Looks up a level by code with a switch rather than by ordinal. For example, 4 gives Normal,
     * while 3 or any unlisted number falls back to Unknown instead of throwing. This overloads the
     * built-in valueOf(String), which still resolves by constant name.
     */
    public static EnumEvaluationLevel valueOf(int type) {
        EnumEvaluationLevel enumEvaluationLevel;
        switch (type) {
            case 0:
                enumEvaluationLevel = Unknown;
                break;
            case 1:
                enumEvaluationLevel = Excellent;
                break;
            case 2:
                enumEvaluationLevel = Good;
                break;
            case 4:
                enumEvaluationLevel = Normal;
                break;
            case 8:
                enumEvaluationLevel = Disqualified;
                break;
            default:
                enumEvaluationLevel= Unknown;
                break;
        }
        return enumEvaluationLevel;
    }

    public int getType() {
        return type;
    }

    /**
     * Setters change the shared enum constant itself, so a change is seen everywhere that level is
     * used.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }
}
