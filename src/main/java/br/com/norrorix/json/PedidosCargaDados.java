/*
 * Describes the JSON messages for loading catalog data onto a terminal: one request/response pair
 * for the product groups of a load, one for the products of a group, and one for promotional
 * products. Each request holds a fixed type string, an id of 1 and a fields object. Each response
 * wraps its payload in a one-slot result array whose header carries type, id and fields. All
 * nested classes are non-static inner classes, so creating one directly needs an enclosing
 * instance, for example new PedidosCargaDados().new TPedidosCargaDadosGrupoRequest().
 */
package br.com.norrorix.json;

import br.com.norrorix.internet.JsonFile;

import java.util.ArrayList;
import java.util.List;

public class PedidosCargaDados {
    public class TPedidosCargaDadosGrupoResponse {
        /**
         * The array is allocated with one slot, but that slot starts as null; it holds a header
         * only after something assigns result[0], such as filling the object from a parsed reply.
         */
        public TDelphiHeader result[] = new TDelphiHeader[1];

        //Get/Set
        public FieldsRead GetFields() {
            // Reads the payload from the single header, so it throws NullPointerException while
            // result[0] is still null.
            return result[0].fields;
        }

        /**
         * Replaces the fields of the existing header rather than creating one, so result[0] must
         * already be set or this throws NullPointerException.
         */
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
            public String descricao;
            public Integer id_cargapocket;

            /**
             * A newly built instance starts with an empty list, so code can iterate or add to it
             * without a null check.
             */
            public List<TGrupo> grupos = new ArrayList<TGrupo>();
        }

        public class TGrupo {
            public String type;
            public Integer id;

            /**
             * Left null until assigned, unlike the list above it, so readers of a group must check
             * it before use.
             */
            public TGrupoFields fields;
        }

        public class TGrupoFields {
            public String descricao;
            public Integer id_grupocargapocket;
        }
    }

    public class TPedidosCargaDadosGrupoProdutosRequest {
        /// <summary>
        /// Retornar sempre como PedidosCargaDados.TPedidosCargaDadosGrupoProdutosRequest
        /// </summary>
        public String type = "PedidosCargaDados.TPedidosCargaDadosGrupoProdutosRequest";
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
            ///ID do Grupo atual.
            /// </summary>
            public Integer id_grupocargapocket;

            ///<summary/>
            ///Gerado por ajax para uso na identificação do Terminal.
            /// </summary>
            public Integer terminal_id;
        }
    }

    public class TPedidosCargaDadosGrupoProdutosResponse {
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
            public String descricao;
            /**
             * Uses the same name as the field in TGrupoFields and in the group-products request,
             * so a group id taken from the group reply can be passed to that request.
             */
            public Integer id_grupocargapocket;
            public Integer fk_cargapocket;
            public Integer terminal_id;
            public JsonFile.TFileJson imagem;

            /**
             * Starts as an empty list; each entry wraps its data in a TProduto header with type,
             * id and fields.
             */
            public List<TProduto> produtos = new ArrayList<TProduto>();
        }

        public class TProduto {
            public String type;
            public Integer id;

            public TProdutoFields fields;
        }

        /**
         * Every field is a wrapper type, so values missing from the reply stay null, and assigning
         * one of them to a primitive such as double throws NullPointerException.
         */
        public class TProdutoFields {
            public Integer id_produto;
            public Integer codinterno;
            public String nome;
            public String sigla;
            public Double qtdepadrao;
            public Boolean prodcompostovenda;
            public Double precovenda;
            public Boolean valoresinteiros;
            public Integer id_unidademedida;
            public Boolean taxaservico;

            /**
             * The three lists start empty, so a product with no industry codes, ingredients or
             * extras can still be iterated without a null check.
             */
            public List<TCodIndustria> codindustria = new ArrayList<TCodIndustria>();
            public List<TIngrediente> ingredientes = new ArrayList<TIngrediente>();
            public List<TAdicional> adicionais = new ArrayList<TAdicional>();
        }

        public class TAdicional {
            public String type;
            public Integer id;

            public TAdicionalFields fields;
        }

        public class TAdicionalFields {
            public Integer id_adprod;
            public String descricao;
            public Double valor;
            /**
             * Integer rather than int, so it stays null when unset and is not counted as zero.
             */
            public Integer quant_selecionada;
        }

        public class TIngrediente {
            public String type;
            public Integer id;

            public TIngredienteFields fields;
        }

        public class TIngredienteFields {
            public Integer id_produto;
            public Integer codinterno;
            public String nome;
            public Boolean selecionado;
            public Double qtde;
        }

        public class TCodIndustria {
            public String type;
            public Integer id;

            public TCodIndustriaFields fields;
        }

        public class TCodIndustriaFields {
            public Integer fk_produto;
            public String codigo;
        }
    }

    public class TPedidosCargaDadosProdutoPromocaoRequest {
        /// <summary>
        /// Retornar sempre como "PedidosCargaDados.TPedidosCargaDadosProdutoPromocaoRequest"
        /// </summary>
        public String type = "PedidosCargaDados.TPedidosCargaDadosProdutoPromocaoRequest";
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
            public String action;
            ///<summary/>
            ///Gerado por ajax para uso na identificação do Terminal.
            /// </summary>
            public Integer terminal_id;
        }

    }

    public class TPedidosCargaDadosProdutoPromocaoResponse {
        /**
         * Follows the same one-slot result layout as the other responses, with the same need for
         * result[0] to be set before GetFields or SetFields is called.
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
             * A newly built instance starts with an empty list of promotion entries.
             */
            public List<TProdutoPromocao> produtosPromocao = new ArrayList<TProdutoPromocao>();
        }

        public class TProdutoPromocao {
            public String type;
            public Integer id;

            public TProdutoPromocaoFields fields;
        }

        /**
         * Times are kept as strings, and no range is checked on any of these numbers.
         */
        public class TProdutoPromocaoFields {
            public Integer fk_produto;
            public Integer diasemana;
            public String horainicio;
            public String horafinal;
            public Double porcdesc;
            public Integer tipo;
        }
    }

    /**
     * Unlike the products request, this one sends the load id, id_cargapocket, which also appears
     * in the group response's FieldsRead.
     */
    public class TPedidosCargaDadosGrupoRequest {
        /// <summary>
        /// Retornar sempre como "PedidosCargaDados.TPedidosCargaDadosGrupoRequest"
        /// </summary>
        public String type = "PedidosCargaDados.TPedidosCargaDadosGrupoRequest";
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
            ///ID da carga atual.
            /// </summary>
            public Integer id_cargapocket;

            ///<summary/>
            ///Gerado por ajax para uso na identificação do Terminal.
            /// </summary>
            public Integer terminal_id;
        }
    }
}
