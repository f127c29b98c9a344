package com.teldetro.desk360.model

/**
 * Every field defaults to null, so a request can start empty and be filled field by field.
 */
data class  Desk360TicketReq(

        //Mail kullanıcı adı
        var name: String? = null,

        //Mail kullanıcının kendi mail adresi
        var email: String? = null,

        //Mesaj
        var message: String? = null,

        //Konu ID si
        var type_id: String? = null,

        var source: String? = null,

        //Platform
        var platform: String? = null,

        //Country Code
        var country_code: String? = null

)
