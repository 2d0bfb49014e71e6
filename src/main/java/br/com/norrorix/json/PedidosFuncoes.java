package br.com.norrorix.json;

/**
 * Shapes for the ping, server date-time, keep-alive and message-check calls. The nested types are
 * non-static inner classes and need a PedidosFuncoes instance to be created in code.
 */
public class PedidosFuncoes {
    public class TPedidosFuncoesPingRequest {
        /// <summary>
        /// Retornar sempre como "PedidosFuncoes.TPedidosFuncoesPingRequest"
        /// </summary>
        public String type = "PedidosFuncoes.TPedidosFuncoesPingRequest";
        /// <summary>
        /// Retornar sempre como 1
        /// </summary>
        public Integer id = 1;
        /// <summary>
        /// Campos
        /// </summary>
        public FieldsWrite fields = new FieldsWrite();

        //Classes auxiliares
        public class FieldsWrite {
            /**
             * This field has no default and stays null unless it is set before sending.
             */
            public String action;
            /// <summary>
            /// Identificação do Terminal
            /// </summary>
            public String macAddress;
            ///<summary><summary/>
            ///Gerado por ajax para uso na identificação do Terminal.
            /// </summary>
            public Integer terminal_id;
        }
    }

    public class TPedidosFuncoesPingResponse {
        /**
         * One-slot array whose element starts as null. Both accessors need result[0] to hold a
         * header first.
         */
        public TDelphiHeader result[] = new TDelphiHeader[1];

        //Get/Set
        public FieldsRead GetFields() {
            return result[0].fields;
        }

        public void SetFields(FieldsRead fields) {
            result[0].fields = fields;
        }

        //Classes auxiliares
        public class TDelphiHeader {
            public String type;
            public Integer id;

            public FieldsRead fields;
        }

        /**
         * Both values arrive as plain strings. This class does no parsing or format check on them.
         */
        public class FieldsRead {
            ///<summary/>
            ///Ação do Ping.
            /// </summary>
            public String action;
            ///<summary/>
            ///Retorna a Data e Hora do Servidor.
            /// </summary>
            public String datetime;
        }
    }

    /**
     * The action chosen here decides whether datetime in the answer holds the date and time or
     * only the time.
     */
    public class TPedidosFuncoesDateTimeRequest {
        /// <summary>
        /// Retornar sempre como "PedidosFuncoes.TPedidosFuncoesDateTimeRequest"
        /// </summary>
        public String type = "PedidosFuncoes.TPedidosFuncoesDateTimeRequest";
        /// <summary>
        /// Retornar sempre como 1
        /// </summary>
        public Integer id = 1;
        /// <summary>
        /// Campos
        /// </summary>
        public FieldsWrite fields = new FieldsWrite();

        //Classes auxiliares
        public class FieldsWrite {
            ///<summary/>
            ///Informar qual tipo de retorno será feito ('Data': Retorna a Data e Hora do Servidor. 'Hora: Retorna a Hora do Servidor').
            /// </summary>
            public String action;
            ///<summary/>
            ///Gerado por ajax para uso na identificação do Terminal.
            /// </summary>
            public Integer terminal_id;
        }
    }

    public class TPedidosFuncoesDateTimeResponse {
        /**
         * This uses the same single-slot wrapper with the same precondition on result[0].
         */
        public TDelphiHeader result[] = new TDelphiHeader[1];

        //Get/Set
        public FieldsRead GetFields() {
            return result[0].fields;
        }

        public void SetFields(FieldsRead fields) {
            result[0].fields = fields;
        }

        //Classes auxiliares
        public class TDelphiHeader {
            public String type;
            public Integer id;

            public FieldsRead fields;
        }

        public class FieldsRead {
            ///<summary/>
            ///Informar qual tipo de retorno será feito ('Data': Retorna a Data e Hora do Servidor. 'Hora': Retorna a Hora do Servidor).
            /// </summary>
            public String action;
            ///<summary/>
            ///Se 'action' for Data: Data e Hora do Servidor. Se 'action' for Hora: Hora do Servidor.
            /// </summary>
            public String datetime;
        }
    }

    /**
     * A keep-alive sends only the terminal id.
     */
    public class TPedidosFuncoesKeepAliveRequest {
        /// <summary>
        /// Retornar sempre como "PedidosFuncoes.TPedidosFuncoesKeepAliveRequest"
        /// </summary>
        public String type = "PedidosFuncoes.TPedidosFuncoesKeepAliveRequest";
        /// <summary>
        /// Retornar sempre como 1
        /// </summary>
        public Integer id = 1;
        /// <summary>
        /// Campos
        /// </summary>
        public FieldsWrite fields = new FieldsWrite();

        //Classes auxiliares
        public class FieldsWrite {
            ///<summary/>
            ///Gerado por ajax para uso na identificação do Terminal.
            /// </summary>
            public Integer terminal_id;
        }
    }

    public class TPedidosFuncoesKeepAliveResponse {
        /**
         * This uses the same single-slot wrapper with the same precondition on result[0].
         */
        public TDelphiHeader result[] = new TDelphiHeader[1];

        //Get/Set
        public FieldsRead GetFields() {
            return result[0].fields;
        }

        public void SetFields(FieldsRead fields) {
            result[0].fields = fields;
        }

        //Classes auxiliares
        public class TDelphiHeader {
            public String type;
            public Integer id;

            public FieldsRead fields;
        }

        public class FieldsRead {
            ///<summary/>
            ///Retorna a Data e Hora do Servidor.
            /// </summary>
            public String datetime;
        }
    }

    /**
     * This request carries only the terminal id, and its answer holds only a datetime string, the
     * same as the keep-alive answer.
     */
    public class TPedidosFuncoesMessageRequest {
        /// <summary>
        /// Retornar sempre como "PedidosFuncoes.TPedidosFuncoesMessageRequest"
        /// </summary>
        public String type = "PedidosFuncoes.TPedidosFuncoesMessageRequest";
        /// <summary>
        /// Retornar sempre como 1
        /// </summary>
        public Integer id = 1;
        /// <summary>
        /// Campos
        /// </summary>
        public FieldsWrite fields = new FieldsWrite();

        //Classes auxiliares
        public class FieldsWrite {
            ///<summary/>
            ///Gerado por ajax para uso na identificação do Terminal.
            /// </summary>
            public Integer terminal_id;
        }
    }

    public class TPedidosFuncoesMessageResponse {
        /**
         * This uses the same single-slot wrapper with the same precondition on result[0].
         */
        public TDelphiHeader result[] = new TDelphiHeader[1];

        //Get/Set
        public FieldsRead GetFields() {
            return result[0].fields;
        }

        public void SetFields(FieldsRead fields) {
            result[0].fields = fields;
        }

        //Classes auxiliares
        public class TDelphiHeader {
            public String type;
            public Integer id;

            public FieldsRead fields;
        }

        public class FieldsRead {
            ///<summary/>
            ///Retorna a Data e Hora do Servidor.
            /// </summary>
            public String datetime;
        }
    }

}
