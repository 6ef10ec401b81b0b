/*
 * Bean of one string list per initial letter, each list holding city names. A list is null until
 * its setter runs. Callers pick a list by letter, so B maps to getB, and they must cope both with
 * null lists and with letters that have no field at all.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Cities by initial (no city starts with i, o, u or v).
 */
public class CityResult implements Serializable {

    /**
     * Fixed like the other wrappers here, so serialized copies stay compatible while the fields
     * are unchanged.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Each list is held as given, not copied, so later changes made by the caller show through the
     * getter.
     */
    private List<String> a;

    public List<String> getA() {
        return a;
    }

    public void setA(List<String> a) {
        this.a = a;
    }

    private List<String> b;

    public List<String> getB() {
        return b;
    }

    public void setB(List<String> b) {
        this.b = b;
    }

    private List<String> c;

    public List<String> getC() {
        return c;
    }

    public void setC(List<String> c) {
        this.c = c;
    }

    private List<String> d;

    public List<String> getD() {
        return d;
    }

    public void setD(List<String> d) {
        this.d = d;
    }

    private List<String> e;

    public List<String> getE() {
        return e;
    }

    public void setE(List<String> e) {
        this.e = e;
    }

    private List<String> f;

    public List<String> getF() {
        return f;
    }

    public void setF(List<String> f) {
        this.f = f;
    }

    private List<String> g;

    public List<String> getG() {
        return g;
    }

    public void setG(List<String> g) {
        this.g = g;
    }

    private List<String> h;

    public List<String> getH() {
        return h;
    }

    public void setH(List<String> h) {
        this.h = h;
    }

    /**
     * j comes straight after h: there is no field for i.
     */
    private List<String> j;

    public List<String> getJ() {
        return j;
    }

    public void setJ(List<String> j) {
        this.j = j;
    }

    private List<String> k;

    public List<String> getK() {
        return k;
    }

    public void setK(List<String> k) {
        this.k = k;
    }

    private List<String> l;

    public List<String> getL() {
        return l;
    }

    public void setL(List<String> l) {
        this.l = l;
    }

    private List<String> m;

    public List<String> getM() {
        return m;
    }

    public void setM(List<String> m) {
        this.m = m;
    }

    private List<String> n;

    public List<String> getN() {
        return n;
    }

    public void setN(List<String> n) {
        this.n = n;
    }

    /**
     * p comes straight after n: there is no field for o.
     */
    private List<String> p;

    public List<String> getP() {
        return p;
    }

    public void setP(List<String> p) {
        this.p = p;
    }

    private List<String> q;

    public List<String> getQ() {
        return q;
    }

    public void setQ(List<String> q) {
        this.q = q;
    }

    private List<String> r;

    public List<String> getR() {
        return r;
    }

    public void setR(List<String> r) {
        this.r = r;
    }

    private List<String> s;

    public List<String> getS() {
        return s;
    }

    public void setS(List<String> s) {
        this.s = s;
    }

    private List<String> t;

    public List<String> getT() {
        return t;
    }

    public void setT(List<String> t) {
        this.t = t;
    }

    /**
     * w comes straight after t: there are no fields for u or v.
     */
    private List<String> w;

    public List<String> getW() {
        return w;
    }

    public void setW(List<String> w) {
        this.w = w;
    }

    private List<String> x;

    public List<String> getX() {
        return x;
    }

    public void setX(List<String> x) {
        this.x = x;
    }

    private List<String> y;

    public List<String> getY() {
        return y;
    }

    public void setY(List<String> y) {
        this.y = y;
    }

    /**
     * The letter bar in MyLetterListView draws all 26 letters, so touching I, O, U or V finds no
     * list in this class.
     */
    private List<String> z;

    public List<String> getZ() {
        return z;
    }

    public void setZ(List<String> z) {
        this.z = z;
    }
}
