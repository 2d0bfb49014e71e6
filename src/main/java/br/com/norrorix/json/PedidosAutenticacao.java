package br.com.norrorix.json;

/**
 * Holds the login and logout message shapes. Every nested type is a non-static inner class, so
 * code that builds one needs an enclosing instance, for example new PedidosAutenticacao().new
 * TPedidosAutenticacaoLoginRequest().
 */
public class PedidosAutenticacao {
    /**
     * Login payload. The type and id defaults below are fixed literals, not taken from the class
     * name, so renaming this class does not change the value sent.
     */
    public class TPedidosAutenticacaoLoginRequest {
        /// <summary>
        /// Retornar sempre como PedidosAutenticacao.TPedidosAutenticacaoLoginRequest"
        /// </summary>
        public String type = "PedidosAutenticacao.TPedidosAutenticacaoLoginRequest";
        /// <summary>
        /// Retornar sempre como 1"
        /// </summary>
        public Integer id = 1;
        /// <summary>
        /// Campos
        /// </summary>
        public FieldsWrite fields = new FieldsWrite();

        //Classes auxiliares
        public class FieldsWrite {
            /**
             * None of these fields has a default, so any field not set before sending stays null.
             */
            public String senha;
            public String marca;
            public String modelo;
            public String ip;
            public String macAddress;

            ///<summary/>
            ///Gerado por ajax para uso na identificação do Terminal.
            /// </summary>
            public Integer terminal_id;
        }
    }

    /**
     * The answer is wrapped in a result array, and the accessors below only ever read or write its
     * first element.
     */
    public class TPedidosAutenticacaoLoginResponse {
        /**
         * Starts as a one-slot array whose element is null. GetFields and SetFields dereference
         * result[0], so they throw NullPointerException until that slot holds a header. An empty
         * result array makes them throw ArrayIndexOutOfBoundsException.
         */
        public TDelphiHeader result[] = new TDelphiHeader[1];

        //Get/Set
        public FieldsRead GetFields() {
            // Returns the fields of the first header only. Any further headers in the array are
            // ignored.
            return result[0].fields;
        }

        public void SetFields(FieldsRead fields) {
            // Replaces the fields on the existing first header. It does not create the header if
            // it is missing.
            result[0].fields = fields;
        }

        //Classes auxiliares
        public class TDelphiHeader {
            /**
             * Unlike in the request classes, type and id have no defaults here. They hold whatever
             * the answer carried, or null.
             */
            public String type;
            public Integer id;

            public FieldsRead fields;
        }

        public class FieldsRead {
            /**
             * Either block is null when the answer omits it, so check it before reading parameters
             * or permissions.
             */
            public TPedidosAutenticacaoLoginParametrosResponse parametros;
            public TPedidosAutenticacaoLoginPermissoesResponse permissoes;
            ///<summary/>
            ///Recebe um inteiro que identifica alguns erros que podem acontecer na autenticação.
            /// </summary>
            public Integer retorno_id;
            ///<summary/>
            ///Recebe uma mensagem que será exibida ao usuario caso haja algum erro.
            /// </summary>
            public String retorno_msg;
        }
    }

    /**
     * Parameters returned on login. The nested class is named FieldsWrite even though it is only
     * filled from the answer.
     */
    public class TPedidosAutenticacaoLoginParametrosResponse {
        ///<summary/>
        ///Retornar sempre como Integer "
        /// </summary>
        public Integer id;
        ///<summary/>
        ///Retornar sempre como "PedidosAutenticacao.TPedidosAutenticacaoLoginParametrosResponse"
        /// </summary>
        public String type;
        ///<summary/>
        ///Campos
        /// </summary>
        public FieldsWrite fields = new FieldsWrite();
        //Classes auxiliares
        public class FieldsWrite {
            /**
             * Every field in this block is a primitive. An absent value reads as false, 0 or 0.0,
             * and it cannot be told apart from a real false or zero.
             */
            public boolean AberturaMovSomenteLeitor;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Não permite abrir Movimento Vazio' da Aba Pedidos/Gerais.
            /// </summary>
            public boolean NaoPermiteAbrirMovVazio;
            public int apresInicialGrupo;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Cobra Taxa de Serviço' da Aba Pedidos/Gerais.
            /// </summary>
            public boolean cobraTaxaServico;
            ///<summary/>
            ///Recebe como valor o Parâmetro de Recursos 'Cobrar sempre o Maior Preço do Produto Composto na Venda' da Aba Pedidos/Gerais.
            /// </summary>
            public boolean cobrarMaiorPrecoCompostoVenda;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Última Comanda' da Aba Pedidos/Sincronismo.
            /// </summary>
            public int codigoFinal;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Primeira Comanda' da Aba Pedidos/Sincronismo.
            /// </summary>
            public int codigoInicio;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Habilitar o Código Verificador do Movimento de Entrada' da Aba Pedidos/Gerais.
            /// </summary>
            public boolean codigoMovimentoDigitoVerificador;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Descrição Complemento de Venda' da Aba Pedidos/Venda - Produtos.
            /// </summary>
            public String descricao;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Descrição Complemento de Anotações' da Aba Pedidos/Venda - Produtos.
            /// </summary>
            public String descricaoComplemento;
            public boolean exibefunclanc;
            public boolean exibehoralanc;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Exibir o Tempo médio da última Entrega' da Aba Pedidos/Gerais.
            /// </summary>
            public boolean exibetempomedioentrega;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Quantidade de Caracteres na Observação nos Produtos' da Aba Pedidos/Gerais.
            /// </summary>
            public int finalComplemento;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'ID da Carga Atual' da Aba Pedidos/Conexão.
            /// </summary>
            public int idCargaPocket;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Primeiro Caracter do Contador de Caracteres na Digitação de Observação nos Produtos' da Aba Pedidos/Gerais.
            /// </summary>
            public int inicioComplemento;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Habilitar a Sensibilidade do Código de Barras' da Aba Pedidos/Gerais.
            /// </summary>
            public boolean ligaSensibilidade;
            ///<summary/>
            ///Recebe como valor o Parâmetro de Recursos 'Identificar o Funcionário Responsável pelo Lançamento' da Aba Pedidos/Gerais.
            /// </summary>
            public int logonId;
            ///<summary/>
            ///Recebe como valor o Parâmetro de Recursos 'Identificar o Funcionário Responsável pelo Lançamento' da Aba Pedidos/Gerais.
            /// </summary>
            public String logonNome;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Habilitar a Planta do Restaurante' da Aba Pedidos/Gerais.
            /// </summary>
            public int mesas;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Permitir o Pedido por Comanda' da Aba Pedidos/Gerais.
            /// </summary>
            public boolean permitirComanda;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Permitir o Envio de Mensagens ao Garçom' da Aba Pedidos/Gerais.
            /// </summary>
            public boolean permitirMensagens;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Permitir o Pedido por Mesa' da Aba Pedidos/Gerais.
            /// </summary>
            public boolean permitirMesa;
            ///<summary/>
            ///Recebe com valor o Parâmetro Geral 'Habilitar a digitação do Complemento de Venda' da Aba Pedidos/Venda -- Produtos.
            /// </summary>
            public boolean possuiComplemento;
            ///<summary/>
            ///Recebe como valor o Parâmetro de Recursos 'Solicitar quantidade de pessoas no momento da Abertura de uma nova comanda' da Aba Pedidos/Gerais.
            /// </summary>
            public boolean solicitarNumeroPessoas;
            ///<summary/>
            ///Recebe como valor o Parâmetro de Recursos 'Solicitar usuário no momento da Abertura de uma nova comanda' da Aba Pedidos/Gerais.
            /// </summary>
            public boolean solicitarUsuarioAbrirComanda;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Porcentagem Padrão da Taxa de Serviço' da Aba Pedidos/Vendas -- Produtos.
            /// </summary>
            public double taxaServicoPerc;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Habilitar o Voltar Grupos na tela de produtos' da Aba Pedidos/Gerais.
            /// </summary>
            public int voltarGrupo;
        }
    }

    /**
     * Permissions returned on login. Each flag starts false, and a primitive cannot be null, so a
     * permission missing from the data stays off.
     */
    public class TPedidosAutenticacaoLoginPermissoesResponse {
        /// <summary>
        /// Retornar sempre como Integer"
        /// </summary>
        public Integer id;
        /// <summary>
        /// Retornar sempre como "PedidosAutenticacao.TPedidosAutenticacaoLoginPermissoesResponse"
        /// </summary>
        public String type;
        /// <summary>
        /// Campos
        /// </summary>
        public FieldsWrite fields = new FieldsWrite();
        //Classes auxiliares
        public class FieldsWrite {
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Habilitar o Responsável pelo Lançamento, ao chamar o Visualizar Pedido, no APK de garçom' da Aba Pedidos/Recursos.
            /// </summary>
            public boolean flagVendaPocket = false;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Habilitar a Visualização do Subtotal da Mesa, ao chamar o Visualizar Pedido, no APK de garçom' da Aba Pedidos/Recursos.
            /// </summary>
            public boolean flagVendaPocketVisualizarTotal = false;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Solicitar usuário no momento da Visualização da Mesa, no APK de garçom' da Aba Pedidos/Recursos.
            /// </summary>
            public boolean flagVendaVisualizar = false;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Solicitar usuário no momento da Exclusão de Pedido, no APK de garçom' da Aba Pedidos/Recursos.
            /// </summary>
            public boolean flagVendaExcluir = false;
            ///<summary/>
            ///Recebe como valor o Parâmetro Geral 'Permitir a Troca de Mesa, ao chamar a função Adiar, no APK de garçom' da Aba Pedidos/Recursos.
            /// </summary>
            public boolean flagPermiteTrocaMesa = false;
            //Recebe como valor o Parâmetro Geral 'Permitir o Remanejamento de Item entre as Mesas.
            //Se marcado TRUE, no APK de Garçom, na Tela de Detalhes da Mesa, a função Transferir Item será habilitada, permitindo o remanejamento de item entre as Mesas.' 
            public boolean flagPermiteTransferenciaDeItem = false;
        }
    }

    /**
     * Logout payload. Only the terminal id goes in the fields.
     */
    public class TPedidosAutenticacaoLogoutRequest {
        /// <summary>
        /// Retornar sempre como "PedidosAutenticacao.TPedidosAutenticacaoLogoutRequest"
        /// </summary>
        public String type = "PedidosAutenticacao.TPedidosAutenticacaoLogoutRequest";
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

    /**
     * This uses the same single-slot result wrapper as the login answer, so the accessors need the
     * same non-null result[0].
     */
    public class TPedidosAutenticacaoLogoutResponse {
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
         * Holds only the return code and message. The logout answer has no parameter or permission
         * blocks.
         */
        public class FieldsRead {
            ///<summary/>
            ///Recebe um inteiro que identifica alguns erros que podem acontecer na autenticação.
            /// </summary>
            public Integer retorno_id;
            ///<summary/>
            ///Recebe uma mensagem que será exibida ao usuario caso haja algum erro.
            /// </summary>
            public String retorno_msg;
        }
    }
}
