package com.gallano.ljxzh5.mcfx.nearme.mi.bean;

/**
 * Base of the parameter beans that RequestBuilder turns into request parameters.
 */
public class BaseParams {
}
