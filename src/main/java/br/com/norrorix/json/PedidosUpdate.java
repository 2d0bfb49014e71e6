/*
 * Holds the request and reply for the APK update exchange. The request carries terminal_id, nome,
 * versao and md5 and is built with its type tag and id 1. The reply nests a JsonFile.TFileJson
 * arquivo next to retorno_id and retorno_msg under result[0].fields.
 */
package br.com.norrorix.json;

import br.com.norrorix.internet.JsonFile;

public class PedidosUpdate
{
    public class TPedidosUpdateAndroidApkRequest
    {
        public String type;
        public Integer id;
        public FieldsWrite fields;

        public class FieldsWrite
        {
        	public Integer terminal_id ;
        	public String nome ;
        	public String versao ;
        	public String md5 ;
        }

        public TPedidosUpdateAndroidApkRequest() {type="PedidosUpdate.TPedidosUpdateAndroidApkRequest"; id=1; fields = new FieldsWrite();}
    }

    public class TPedidosUpdateAndroidApkResponse
    {
        public class FieldsRead
        {
        	public Integer retorno_id;
        	public String retorno_msg ;
        	public JsonFile.TFileJson arquivo ;
        }
        public class TDelphiHeader
        {
            public String type;
            public Integer id;
        	public FieldsRead fields;
        }

		/**
		 * One slot that starts null: result[0] must be filled before GetFields or SetFields is
		 * called.
		 */
		public TDelphiHeader result[] = new TDelphiHeader[1];

		public FieldsRead GetFields()
		{
			return result[0].fields;
		}

		public void SetFields(FieldsRead fields)
		{
			result[0].fields = fields;
		}
	}

}
