// Stand-in for React Native's ComponentFactory (fabric); compile-only, no Fabric renderer here.
package com.facebook.react.fabric;

public class ComponentFactory {}
