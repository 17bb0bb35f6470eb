/*
 * Base for POST sessions whose address is host followed by apiUriPath, both supplied by
 * subclasses.
 */
package com.cyrorel.cashier.net.base

import com.cyrorel.net.http.HttpSession

abstract class BaseHttpSession : HttpSession() {

    abstract val host:String
    abstract val apiUriPath:String

    init {
        //设置请求地址
        address = host + apiUriPath
        //设置请求方式
        httpMethod = HttpMethod.POST
    }

}
