/*
 * Carries one event as a bag of public mutable fields. The int code says which event it is, and
 * the other slots (three ints, a long, a boolean, two strings and two generic beans of types T and
 * R) hold whatever payload that code needs. Each constructor sets code plus one fixed combination
 * of slots and leaves the rest at their Java defaults (0, false or null). Receivers must therefore
 * know from code which slots to read.
 */
package com.melneza.baseutils.message;

public class EventMessage<T,R> {
    /**
     * 1:登录
     */
    public int code;
    /**
     * No constructor sets intData2 or intData3, so callers must assign them directly.
     */
    public int intData,intData2,intData3;
    public boolean booleanData;
    public String stringData;
    public String stringData2;
    public T bean;
    public R bean1;
    public long longData;

    /**
     * Leaves code at 0 along with every other slot.
     */
    public EventMessage(){

    }

    public EventMessage(int code){
        this.code = code;
    }

    public EventMessage(int code,int intData){
        this.code = code;
        this.intData = intData;
    }

    public EventMessage(int code,long longData){
        this.code = code;
        this.longData = longData;
    }

    public EventMessage(int code,T bean){
        this.code = code;
        this.bean = bean;
    }

    public EventMessage(int code,String stringData){
        this.code = code;
        this.stringData = stringData;
    }

    public EventMessage(int code,int intData,String stringData){
        this.code = code;
        this.intData = intData;
        this.stringData = stringData;
    }

    public EventMessage(int code,boolean booleanData){
        this.code = code;
        this.booleanData = booleanData;
    }

    public EventMessage(int code,int intData,boolean booleanData){
        this.code = code;
        this.intData = intData;
        this.booleanData = booleanData;
    }
    public EventMessage(int code,String stringData,String stringData2,T bean,R bean1){
        this.code = code;
        this.stringData = stringData;
        this.stringData2 = stringData2;
        this.bean = bean;
        this.bean1 = bean1;
    }

    public EventMessage(int code,String stringData,String stringData2,T bean){
        this.code = code;
        this.stringData = stringData;
        this.stringData2 = stringData2;
        this.bean = bean;
    }

    public EventMessage(int code,T bean,R bean1){
        this.code = code;
        this.bean = bean;
        this.bean1 = bean1;
    }
}
