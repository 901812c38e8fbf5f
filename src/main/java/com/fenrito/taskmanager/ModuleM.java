/*
 * Declares an empty ModuleM class in the taskmanager package.
 */
package com.fenrito.taskmanager;

public class ModuleM {}
