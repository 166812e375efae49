package com.solberix.spider.filter.hungry;

//用于把index范围变成GVI
public interface IndexContainer {
    <T> T accept(IndexContainerVisitor<T> visitor);
}
