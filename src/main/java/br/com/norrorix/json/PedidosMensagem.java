package br.com.norrorix.json;

import java.util.ArrayList;
import java.util.List;

/**
 * Shapes for sending, fetching, listing and counting messages. The nested types are non-static
 * inner classes, so building one in code needs a PedidosMensagem instance.
 */
public class PedidosMensagem {
    public class TPedidosMensagemEnviarRequest {
        /// <summary>
        /// Retornar sempre como "PedidosMensagem.TPedidosMensagemEnviarRequest"
        /// </summary>
        public String type = "PedidosMensagem.TPedidosMensagemEnviarRequest";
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
            ///Não enviar somente a função que está para ter o tempo de resposta mas enviar também a resposta.
            /// </summary>
            public Boolean is_adiar;
            /**
             * Like the other two flags, this is a boxed Boolean. It stays null unless set, and
             * null is sent differently from an explicit false.
             */
            public Boolean is_confirmar;
            ///<summary/>
            ///Não enviar somente a função que está para ter o tempo de resposta mas enviar também a resposta.
            /// </summary>
            public Boolean is_responder;

            ///<summary/>
            ///Mensagem, para ser enviada ao servidor web para ser salva na Tabela funcionario. Valido se Mensagem_Id:=0.
            /// </summary>
            public String mensagem;
            ///<summary/>
            ///Codigo da Tabela para salvar uma resposta ou atualizar a data de envio do campo Adiar.
            /// </summary>
            public Integer mensagem_id;

            ///<summary/>
            ///Se Mensagem_Id:=0 pode adiar a mensagem, a ação só será feita após o Is_Adiar:=True.
            /// </summary>
            public Integer adiar_minutos;

            ///<summary/>
            ///ID do Terminal que está enviou a mensagem.
            /// </summary>
            public Integer terminal_id;
        }
    }

    public class TPedidosMensagemEnviarResponse {
        /**
         * One-slot array whose element starts as null. GetFields and SetFields throw until
         * result[0] holds a header.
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
         * confirmado is a boxed Boolean that is null when the answer omits it. Compare it with
         * Boolean.TRUE rather than unboxing it.
         */
        public class FieldsRead {
            ///<summary/>
            /// MensagemConfirmar ou (MensagemVisualizar Valido se Mensagem_Id:=0)
            /// Campo 'Confirmar': Mesmo funcionalidade do campo Visualizar mas será necessário confirmação do usuário para que a data de visualização seja salvo.
            /// </summary>
            public Boolean confirmado;
        }
    }

    public class TPedidosMensagemObterRequest {
        /// <summary>
        /// Retornar sempre como "PedidosMensagem.TPedidosMensagemObterRequest"
        /// </summary>
        public String type = "PedidosMensagem.TPedidosMensagemObterRequest";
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
            ///Gerado por ajax na tela inicial do APK.
            /// </summary>
            public Integer terminal_id;
            ///<summary/>
            ///ID do Funcionário selecionado na listagem de mensagens.
            /// </summary>
            public Integer destinatario_id;
        }
    }

    public class TPedidosMensagemObterResponse {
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
            /**
             * Starts as an empty list, so a built instance can be iterated without a null check.
             */
            public List<TMensagem> mensagens = new ArrayList<TMensagem>();
        }

        public class TMensagem {
            public String type;
            public Integer id;

            /**
             * Pre-filled with an empty fields object, so fields is non-null on an instance built
             * in code.
             */
            public TMensagemFields fields = new TMensagemFields();
        }

        public class TMensagemFields {
            public Integer id_msg;
            /**
             * The send date is kept as the text received. Nothing here parses it.
             */
            public String dataenvio;
            public Integer id_remetente;
            public String mensagem;
            public String apelido;
        }
    }

    /**
     * Asks for the list of users. Only the terminal id is sent.
     */
    public class TPedidosMensagemListaUsuariosRequest {
        /// <summary>
        /// Retornar sempre como "PedidosMensagem.TPedidosMensagemListaUsuariosRequest"
        /// </summary>
        public String type = "PedidosMensagem.TPedidosMensagemListaUsuariosRequest";
        /// <summary>
        /// Retornar sempre como 1
        /// </summary>
        public Integer id = 1;
        public FieldsWrite fields = new FieldsWrite();

        //Classes auxiliares
        public class FieldsWrite {
            ///<summary/>
            ///Gerado por ajax para uso na identificação do Terminal.
            /// </summary>
            public Integer terminal_id;
        }
    }

    public class TPedidosMensagemListaUsuariosResponse {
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
            public List<TUsuario> usuarios = new ArrayList<TUsuario>();
        }

        public class TUsuario {
            public String type;
            public Integer id;

            public TUsuarioFields fields = new TUsuarioFields();
        }

        public class TUsuarioFields {
            public Integer id_funcionario;
            public String apelido;
        }
    }

    public class TPedidosMensagemContagemRequest {
        /// <summary>
        /// Retornar sempre como "PedidosMensagem.TPedidosMensagemContagemRequest"
        /// </summary>
        public String type = "PedidosMensagem.TPedidosMensagemContagemRequest";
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
            ///Gerado por ajax na tela inicial do APK.
            /// </summary>
            public Integer terminal_id;
            ///<summary/>
            ///ID do Funcionário que está efetuando login na tela inicial no APK.
            /// </summary>
            public Integer funcionario_id;
        }

    }

    public class TPedidosMensagemContagemResponse {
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
            /**
             * This is a boxed value that is null when the answer omits it, so unboxing it to int
             * would throw NullPointerException.
             */
            public Integer contagem;
        }
    }
}
